package com.amazon.android.framework.resource;

/**
 * Told once the ResourceManager has filled the @Resource fields.
 */
public interface ResourceListener {

    /**
     * Called once per populateResources call, after every object in that call has had its fields
     * filled.
     */
    void onResourcesPopulated();
}
