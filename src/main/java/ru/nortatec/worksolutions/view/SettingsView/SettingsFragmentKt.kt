package ru.nortatec.worksolutions.view.SettingsView
