/*
 * A serializable bundle that pairs a vector of placed units with an array of orders.
 */
package com.nordeno.castellan;

import java.io.Serializable;
import java.util.Vector;

class Moves implements Serializable
{
  Vector placedUnits;
  Order[] orders;

  Moves(Vector placedUnits, Order[] orders)
  {
    this.placedUnits = placedUnits;
    this.orders = orders;
  }
}
