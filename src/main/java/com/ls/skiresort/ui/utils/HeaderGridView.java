/*
 * GridView that shows header views above the adapter's items. It works by wrapping the adapter so
 * that each header occupies one full row of cells ahead of the real items. Header positions are
 * mapped away and wrapped positions are shifted back before any call reaches the wrapped adapter.
 * Headers must be added before setAdapter, because the wrapper is chosen when the adapter is set.
 */
package com.ls.skiresort.ui.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items. Each header takes a whole row: the row's first
 * cell holds the header stretched to the grid's width, and the other cells of the row stay empty.
 */
public class HeaderGridView extends GridView {

    /**
     * Headers in display order; the header at index i fills row i.
     */
    private final List<View> headers = new ArrayList<View>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Headers added after the adapter is set show once the adapter is set again.
     */
    public void addHeaderView(View theView) {
        headers.add(theView);
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Without headers, the adapter is passed through unwrapped.
        super.setAdapter(headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        // Clamped to at least 1, so the division and modulo in getView stay valid even when the
        // grid reports zero or fewer columns.
        return Math.max(1, getNumColumns());
    }

    /**
     * Puts the header rows in front of the wrapped adapter's items.
     */
    private class HeaderAdapter implements ListAdapter {

        private final ListAdapter wrapped;

        HeaderAdapter(ListAdapter theWrapped) {
            wrapped = theWrapped;
        }

        private int headerCells() {
            // One full row of cells per header: 2 headers and 3 columns give 6 header cells.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            // With headers present the count is at least one full row, so isEmpty below is false
            // even when the wrapped adapter has no items.
            return headerCells() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no item and report id -1; wrapped items are shifted down by the
            // header cells, so with 6 header cells position 6 is wrapped item 0.
            return position < headerCells() ? null : wrapped.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : wrapped.getItemId(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return wrapped.getView(position - headerCells(), convertView, parent);
            }
            // With 3 columns, position 4 falls in row 1 at column 1, so it is an empty filler
            // cell, while position 3 is the cell that holds header 1.
            final View header = headers.get(position / columns());
            // Only a row's first cell holds the header.
            final boolean holdsHeader = position % columns() == 0;
            FrameLayout cell = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    if (holdsHeader) {
                        // The holding cell is measured to the grid's full inner width, so the
                        // header spans the whole row instead of one column.
                        int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                                - HeaderGridView.this.getPaddingRight();
                        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                    } else {
                        // The grid starts the next row under the row's last cell, so the empty
                        // cells are as tall as the header measured before them.
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                    }
                }
            };
            if (holdsHeader) {
                // A view can have only one parent, and each call builds a new cell, so the header
                // is detached from its previous cell before being added.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                cell.addView(header);
            }
            return cell;
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps header cells out of the grid's recycler, so they are
            // never passed back as convertView to the wrapped adapter.
            return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public boolean isEmpty() {
            // Counts the header cells as well as the wrapped items.
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled, so not every item is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && wrapped.isEnabled(position - headerCells());
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so changes to its data refresh the grid; adding
            // a header fires no notification.
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }
    }
}
