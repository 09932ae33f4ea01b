/*
 * Three possible outcomes: Creator, Player or Tie.
 */
package com.lormetec.lib.dto;

public enum Winner {
    Creator, Player, Tie
}
