package com.hy.multiapp.master.m_va.delegate;

import android.app.ActivityManager;

import com.lody.virtual.client.core.VirtualCore;

/**
 * A clone's task keeps its own label and icon in the recent-apps list.
 */
public class VAppTaskDescriptionDelegate implements VirtualCore.TaskDescriptionDelegate {

    @Override
    public ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription oldTaskDescription) {
        return oldTaskDescription;
    }
}
