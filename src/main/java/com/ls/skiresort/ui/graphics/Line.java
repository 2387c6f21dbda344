/*
 * Groups an id, an opaque ARGB color and an insertion-ordered list of Action commands.
 */
package com.ls.skiresort.ui.graphics;

import java.util.ArrayList;
import java.util.LinkedList;

public class Line {

    // ARGB
    private static final int ALPHA = 0xff000000;

    public long id;
    public Integer color;
    public LinkedList<Action> actions;

    public Line(long theId, Integer theColor){
        this.id = theId;
        // Adding ALPHA fills the top byte, so RGB 0x00FF00 becomes opaque 0xFF00FF00. theColor
        // must be non-null and carry no alpha bits.
        this.color = theColor + ALPHA;
        this.actions = new LinkedList<Action>();
    }

    public void addAction(Action theAct){
        this.actions.add(theAct);
    }

    public void addAction(Action.ActionType theT, ArrayList<Float> theP){
        Action temp = new Action(theT, theP);
        this.addAction(temp);
    }
}
