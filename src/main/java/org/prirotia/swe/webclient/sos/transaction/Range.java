/*
 * Inclusive integer interval: contains is true when from <= value <= to, so from greater than to
 * contains nothing.
 */
package org.prirotia.swe.webclient.sos.transaction;

public class Range {

    private int from = 0;

    private int to = Integer.MAX_VALUE;

    public Range(int from, int to){
        this.from = from;
        this.to = to;
    }

    public boolean contains(int value){
        if(this.from <= value && this.to >= value) {
            return true;
        }
        return false;
    }

}
