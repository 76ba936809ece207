/*
 * Holds the C2D_MESSAGE permission name as a string constant inside the nested permission class.
 */
package ru.nortatec.worksolutions;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "ru.nortatec.worksolutions.permission.C2D_MESSAGE";
    }
}
