package com.melnotro.abacus;

/**
 * State of the upper (five-valued) bead of one abacus column: x5 is 0 with the bead away from the
 * bar and 1 with it against the bar; checker, startX and startY hold a drag in progress.
 */
public class UpperBeadProperty {
    public int x5;
    public boolean checker;
    public float startX;
    public float startY;
}
