/*
 * Lets FilterTask notify its activity once the filtered bitmap is displayed.
 */
package com.valdario.lwpnew.filter;

public interface ITaskCompleted {
    void onTaskCompleted();
}
