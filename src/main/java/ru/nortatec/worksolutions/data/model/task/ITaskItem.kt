package ru.nortatec.worksolutions.data.model.task

/**
 * Здесь перечислены возможные типы того, что может быть в списке задач.
 * Это для реализации единого списка из задач и заголовков к ним.
 */
val TASK_TYPE = 1
val TITLE_TYPE = 2
val SPACE_TYPE = 3

/**
 * Интерфейс, который имплементируют все по очереди члены списка задач.
 * Нужно это для того, чтобы был более или менее 'типизированный' список задач.
 */
interface ITaskItem {
    /**
     * Each implementation returns one fixed constant from above, so the values must stay distinct.
     */
    val taskType: Int
}
