// A small stand-in for the achartengine chart library, which no registry here serves:
// only the members the app calls. Only the values are kept; GraphicalView draws them.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    private final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) {
    }

    public void add(String category, double value) {
        values.add(value);
    }

    public int getItemCount() {
        return values.size();
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
