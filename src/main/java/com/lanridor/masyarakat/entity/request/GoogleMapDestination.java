/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.lanridor.masyarakat.entity.request;

public class GoogleMapDestination {
}
