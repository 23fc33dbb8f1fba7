/*
 * Pairs an r and a t reading as doubles; equality and hashing look only at r, so two values with
 * the same r and different t are equal.
 */
package com.sylatia.diapers.entity;

public class RTValue {
    private double rValue;
    private double tValue;
    public RTValue(double r,double t){
        rValue=r;
        tValue=t;
    }
    public RTValue(double r){
        // t is left at its default of 0.0.
        rValue=r;
    }
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RTValue rtValue = (RTValue) o;

        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // agrees with the bit-based hash below.
        return Double.compare(rtValue.rValue, rValue) == 0;

    }

    @Override
    public int hashCode() {
        // Folds the 64 bits into 32 by XOR-ing the high half with the low half.
        long temp = Double.doubleToLongBits(rValue);
        return (int) (temp ^ (temp >>> 32));
    }

    public double getrValue() {
        return rValue;
    }

    public void setrValue(double rValue) {
        this.rValue = rValue;
    }

    public double gettValue() {
        return tValue;
    }

    public void settValue(double tValue) {
        this.tValue = tValue;
    }
}
