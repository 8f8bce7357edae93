/*
 * Wraps a list of Ad entries under the name activities; the setter stores the given list reference
 * without copying it.
 */
package com.daldalor.bean;

import java.util.List;

public class AdContent {

    private List<Ad> activities;

    public List<Ad> getActivities() {
        return activities;
    }

    public void setActivities(List<Ad> activities) {
        this.activities = activities;
    }
}
