package com.nordeno.castellan;

/**
 * Objects that track unsaved changes through a dirty flag.
 */
interface Saveable {
  /** dirty flag methods */
  void setDirty(boolean inDirty);

  boolean isDirty();

}
// interface Saveable
