/*
 * Holds one command: a type letter (M, C, L or Z) and its list of numbers. It is built either from
 * given parts or by parsing a text token.
 */
package com.ls.skiresort.ui.graphics;

import android.util.Log;

import java.util.ArrayList;

public class Action {
    public static enum ActionType{
        M,
        C,
        L,
        Z
    }

    public ActionType action;
    public ArrayList<Float> points;

    public Action(ActionType theT, ArrayList<Float> theP){
        action = theT;
        points = theP;
    }

    /**
     * Reads the type from the first character and the numbers from the rest of the token, so "C 1
     * 2 3 4 5 6" gives type C with six floats. theAct must not be empty, because charAt(0) throws
     * otherwise.
     */
    public Action(String theAct){
        char t = theAct.charAt(0);
        switch(t){
            case 'M':
                action = ActionType.M;
                points = new ArrayList<Float>(2);
                break;
            case 'C':
                action = ActionType.C;
                points = new ArrayList<Float>(6);
                break;
            case 'L':
                action = ActionType.L;
                points = new ArrayList<Float>(2);
                break;
            case 'Z':
                action = ActionType.Z;
                break;
            default:
                break;
        }
        // Z takes no numbers, so any text after it is ignored and points stays null.
        if (action != ActionType.Z)
        {
            // Repeated spaces make empty tokens, which are skipped. A token that fails to parse is
            // dropped, so "L 5 x 7" gives [5.0, 7.0].
            String[] ss = theAct.substring(1).trim().split(" ");
            for (String fStr : ss) {
                if (fStr.length() == 0) {
                    continue;
                }
                Float temp = getFloat(fStr, null);
                if (null != temp) {
                    points.add(temp);
                }
            }
        }
    }

    /**
     * Returns the parsed value, or theDef if parsing throws; the exception is only logged.
     */
    private static Float getFloat(String theStr, Float theDef){
        try{
            Float rezult = Float.valueOf(theStr);
            if (null != rezult){
                theDef = rezult;
            }
        } catch (Exception e){
            Log.e("Action:getFloat", "Exception e: " + e);
        }
        return theDef;
    }
}
