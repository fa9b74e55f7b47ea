/*
 * Fetches the course for the activity's course id and passes it to the activity's
 * renderCourseDetail.
 */
package com.lanrafen.ui.course.presenter;

import com.lanrafen.bean.Course;
import com.lanrafen.data.BookData;
import com.lanrafen.data.SimpleObserver2;
import com.lanrafen.ui.course.activity.CibnPlayActivity;

/**
 * Loads the course of CibnPlayActivity and hands it to the screen.
 */
public class CibnPlayPresenter {
    private final CibnPlayActivity activity;

    public CibnPlayPresenter(CibnPlayActivity activity) {
        this.activity = activity;
    }

    public void init() {
        // The cast turns the method reference into a SimpleObserver2 that handles only onNext; no
        // scheduler is set here.
        BookData.getCourse(activity.getCourseId()).subscribe((SimpleObserver2<Course>) activity::renderCourseDetail);
    }
}
