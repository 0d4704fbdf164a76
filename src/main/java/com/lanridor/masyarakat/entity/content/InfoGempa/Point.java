/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.lanridor.masyarakat.entity.content.InfoGempa;

public class Point {
}
