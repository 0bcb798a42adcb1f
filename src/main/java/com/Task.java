/*
 * A unit of work with a display description and an execute step that may throw any exception.
 */
package com;

public interface Task
{
  String getDescription();

  void execute() throws Exception;
}
