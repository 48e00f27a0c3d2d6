package com.melnotro.abacus;

/**
 * State of the four lower (one-valued) beads of one abacus column: x1 counts the beads pushed
 * against the bar (0..4); checker, startX and startY hold a drag in progress.
 */
public class LowerBeadProperty {
    public int x1;
    public boolean checker;
    public float startX;
    public float startY;
}
