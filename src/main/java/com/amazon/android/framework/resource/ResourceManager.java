package com.amazon.android.framework.resource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the registered resources and injects them into each other's @Resource fields.
 */
public final class ResourceManager {

    private final List<Object> resources = new ArrayList<Object>();

    /**
     * Constructor. The manager is itself a resource.
     */
    public ResourceManager() {
        // Registering itself lets other resources receive the manager through a @Resource field.
        register(this);
    }

    /**
     * Registers a resource.
     * 
     * @param resource The resource.
     */
    public synchronized void register(final Object resource) {
        this.resources.add(resource);
    }

    /**
     * Fills the @Resource fields of every registered object with the registered object of that
     * type, then tells the listeners. What they register meanwhile is only added.
     */
    public void populateResources() {
        final List<Object> populated;
        synchronized (this) {
            // The copy is taken under the lock so register can run during injection and listener
            // callbacks; objects added then wait for the next call.
            populated = new ArrayList<Object>(this.resources);
        }
        for (final Object target : populated) {
            // Walks up to Object so @Resource fields declared in superclasses are filled too.
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                for (final Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Resource.class)) {
                        inject(target, field, populated);
                    }
                }
            }
        }
        // Listeners run only after every target is filled, so each sees all of its fields set.
        for (final Object target : populated) {
            if (target instanceof ResourceListener) {
                ((ResourceListener) target).onResourcesPopulated();
            }
        }
    }

    /**
     * The first registered object of a matching type wins; with no match the field keeps its old
     * value.
     */
    private static void inject(final Object target, final Field field, final List<Object> populated) {
        for (final Object resource : populated) {
            if (field.getType().isInstance(resource)) {
                // Needed for private and package-private fields.
                field.setAccessible(true);
                try {
                    field.set(target, resource);
                } catch (final IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }
}
