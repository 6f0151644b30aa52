/* Stand-in for the maker's io.toro.coder.core bundle: base class of the model observables. */
package io.toro.coder.core.databind.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * An observable model object in a tree. Each property change is fired under its own name and then
 * as a "changed" event on this object and on every parent up to the root, so a "changed" listener
 * on the root hears every change below it.
 */
public abstract class PropertyObservable {

    public static final String CHANGED = "changed";

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private PropertyObservable parent;
    private ObservableList<?> containingList;

    public PropertyObservable getParent() {
        return parent;
    }

    public void setParent(PropertyObservable parent) {
        this.parent = parent;
    }

    /** The observable list this object was last added to and is still in, or null. */
    public List<?> getContainingList() {
        return containingList;
    }

    void setContainingList(ObservableList<?> containingList) {
        this.containingList = containingList;
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.removePropertyChangeListener(propertyName, listener);
    }

    public void addModelPropertyChangeListener(String propertyName, ModelPropertyChangeListener listener) {
        support.addPropertyChangeListener(propertyName, listener);
    }

    public void removeModelPropertyChangeListener(String propertyName, ModelPropertyChangeListener listener) {
        support.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Fires the change of a property of this object, then the "changed" event here and in every
     * parent. Firing "changed" itself (as the observable lists do, with the list as new value) skips
     * the first step.
     */
    public void firePropertyChange(String name, Object oldValue, Object newValue) {
        if (!CHANGED.equals(name)) {
            support.firePropertyChange(new ModelPropertyChangeEvent(this, name, name, oldValue, newValue));
        }
        ModelPropertyChangeEvent changed = new ModelPropertyChangeEvent(this, CHANGED, name, oldValue, newValue);
        for (PropertyObservable o = this; o != null; o = o.getParent()) {
            o.support.firePropertyChange(changed);
        }
    }

    /** Reads a property through its bean getter (getX or isX). */
    public Object getProperty(String name) {
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : getClass().getMethods()) {
            if (m.getParameterCount() == 0 && (m.getName().equals("get" + cap) || m.getName().equals("is" + cap))) {
                return invoke(m);
            }
        }
        throw new IllegalArgumentException("No property " + name + " in " + getClass().getName());
    }

    /** Writes a property through its bean setter (setX), which fires the change. */
    public void setProperty(String name, Object value) {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1
                    && (value == null ? !m.getParameterTypes()[0].isPrimitive() : accepts(m.getParameterTypes()[0], value))) {
                invoke(m, value);
                return;
            }
        }
        throw new IllegalArgumentException("No writable property " + name + " in " + getClass().getName());
    }

    /** Same as {@link #getProperty(String)}, the name the property sheets use. */
    public Object getPropertyValue(String name) {
        return getProperty(name);
    }

    /** Same as {@link #setProperty(String, Object)}, the name the property sheets use. */
    public void setPropertyValue(String name, Object value) {
        setProperty(name, value);
    }

    private static boolean accepts(Class<?> type, Object value) {
        if (type.isPrimitive()) {
            return java.lang.invoke.MethodType.methodType(type).wrap().returnType().isInstance(value);
        }
        return type.isInstance(value);
    }

    private Object invoke(Method m, Object... args) {
        try {
            return m.invoke(this, args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
