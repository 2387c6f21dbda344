/*
 * Smooths a stream of float readings by keeping the last ten and reporting their mean, plus the
 * largest distance of any kept reading from that mean. It is Parcelable, so the window can travel
 * in a Parcel and is rebuilt through setValue.
 */
package com.ls.skiresort.debug;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

public class Stabiliser implements Parcelable{

    private static final int MAX_BUFFER_SIZE = 10;
    private static final float EMPTY_VALUE = 0.f;
    private List<Float> values = new LinkedList<Float>();

    public Stabiliser() {
        super();
    }

    public void setValue(float value){
        values.add(value);    
        if(values.size() > MAX_BUFFER_SIZE){
            // remove(0) picks the index overload and drops the oldest reading, so adding an
            // eleventh value evicts the first.
            values.remove(0);
        }
    }
    
    public float getStabilisedValue(){
        float sum = 0.f;
        
        for(Float value: values){
            sum += value;
        }
        final int size = values.size();  
        // An empty buffer returns 0 instead of dividing by zero; for readings 2, 4 and 6 the
        // result is 12 / 3 = 4.
        return size > 0 ? (sum / values.size()) : EMPTY_VALUE;
    }
    
    public float getDispersion(){
        float stabilisedValue = getStabilisedValue();
        
        // Largest absolute deviation from the mean: for 2, 4 and 6 the mean is 4 and the result is
        // 2; an empty buffer gives 0.
        float maxDiff = 0;
        for(Float value: values){
            float diff = Math.abs(value - stabilisedValue);
            
            maxDiff = Math.max(maxDiff, diff);
        }
        return maxDiff;
    }
    
    boolean isEmpty(){
        return values.isEmpty();
    }
    
    
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so the Parcel constructor knows how many floats follow, oldest
        // first.
        dest.writeInt(values.size());
        
        for(Float currentValue: values){
            dest.writeFloat(currentValue);
        }
        
    }
    
    private Stabiliser(Parcel in){
        this();
        
        final int size = in.readInt();
        
        for(int currentPosition = 0; currentPosition < size; currentPosition++){
            setValue(in.readFloat());
        }
    }
    
    public static final Parcelable.Creator<Stabiliser> CREATOR = new Parcelable.Creator<Stabiliser>() {
        @Override
        public Stabiliser createFromParcel(Parcel in) {
            return new Stabiliser(in);
        }

        @Override
        public Stabiliser[] newArray(int size) {
            return new Stabiliser[size];
        }
    };
    
}
