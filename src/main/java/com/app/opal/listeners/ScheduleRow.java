/*
 * A schedule list row: gives its view type, builds its View from convertView, and exposes its
 * model.
 */
package com.app.opal.listeners;

import android.view.View;

public interface ScheduleRow {
    int getViewType();

    View getView(View convertView);

    Object getViewModel();
}
