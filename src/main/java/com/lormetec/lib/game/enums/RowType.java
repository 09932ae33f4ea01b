/*
 * The three row positions of a hand, used by CardRow.
 */
package com.lormetec.lib.game.enums;

public enum RowType
{
   Top, Middle, Bottom;
}
