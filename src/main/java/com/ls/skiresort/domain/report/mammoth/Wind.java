/*
 * Holds one wind reading (name, speed and direction) tied to a condition by its id, and converts
 * it to and from a database row. getContentValues writes condition_id, name, speed and direction
 * but not _id, while initialize also reads _id and passes it to setId. As a result, the key is
 * filled in only when the object is read back. getType supplies a fixed value for report list
 * items.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.ui.adapters.items.ReportItem;

public class Wind extends AbstractEntity<Long> implements ReportItem
{


    private long mConditionId;
    private String mName;
    private int mSpeed;
    private String mDirection;


    @Override
    public int getType()
    {
        // Every Wind returns this same value, whatever its fields hold.
        return 8;
    }

    public Wind()
    {
    }

    @Override
    public ContentValues getContentValues()
    {
        ContentValues result = new ContentValues();

        result.put("condition_id", mConditionId);
        result.put("name", mName);
        result.put("speed", mSpeed);
        result.put("direction", mDirection);

        return result;
    }

    @Override
    public void initialize(Cursor theCursor)
    {
        // Columns are found by name, so the cursor must include all five; getColumnIndex gives -1
        // for a missing column, and reading at that index then fails.
        final int theId = theCursor.getColumnIndex("_id");
        final int conditionIdIndex = theCursor.getColumnIndex("condition_id");
        final int nameIndex = theCursor.getColumnIndex("name");
        final int speedIndex = theCursor.getColumnIndex("speed");
        final int directionIndex = theCursor.getColumnIndex("direction");

        setId(theCursor.getLong(theId));
        mConditionId = theCursor.getLong(conditionIdIndex);
        mName = theCursor.getString(nameIndex);
        mSpeed = theCursor.getInt(speedIndex);
        mDirection = theCursor.getString(directionIndex);

    }

    public String getName()
    {
        return mName;
    }

    public void setName(String theName)
    {
        mName = theName;
    }

    public void setSpeed(int theSpeed)
    {
        this.mSpeed = theSpeed;
    }

    public int getSpeed()
    {
        return mSpeed;
    }

    public void setDirection(String theDirection)
    {
        this.mDirection = theDirection;
    }

    public String getDirection()
    {
        return mDirection;
    }

    public long getConditionId()
    {
        return mConditionId;
    }

    public void setConditionId(long theConditionId)
    {
        this.mConditionId = theConditionId;
    }
}
