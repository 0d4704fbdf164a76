/*
 * An empty class with no fields or methods of its own.
 */
package com.lanridor.masyarakat.entity.content.Help;

public class HelpContent {
}
