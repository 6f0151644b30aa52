/* Stand-in for the maker's io.toro.coder.core bundle: a list property of a model observable. */
package io.toro.coder.core.databind.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;
import java.util.function.Function;

/**
 * The observables of a list property of a plain model object. Every change is written through to
 * the plain list, makes the owner the parent of an added element and fires "changed" on the owner
 * (and so up to the root) with this list as the new value. An element knows the list it is in
 * ({@link PropertyObservable#getContainingList()}), so deleting needs only the element.
 */
public class ObservableList<E> extends AbstractList<E> implements RandomAccess {

    private final PropertyObservable owner;
    private final List<E> elements = new ArrayList<>();
    private final List<Object> plain;
    private final Function<? super E, ?> unwrap;

    /**
     * @param owner  the observable that holds the list
     * @param plain  the plain model list, kept in step with this one
     * @param wrap   makes the observable of a plain element
     * @param unwrap gives the plain element of an observable
     */
    @SuppressWarnings("unchecked")
    public <P> ObservableList(PropertyObservable owner, List<P> plain, Function<? super P, ? extends E> wrap,
            Function<? super E, ? extends P> unwrap) {
        this.owner = owner;
        this.plain = (List<Object>) plain;
        this.unwrap = unwrap;
        for (P p : plain) {
            E e = wrap.apply(p);
            adopt(e);
            elements.add(e);
        }
    }

    public PropertyObservable getOwner() {
        return owner;
    }

    @Override
    public E get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, E element) {
        adopt(element);
        elements.add(index, element);
        plain.add(index, unwrap.apply(element));
        modCount++;
        fireChanged();
    }

    @Override
    public E remove(int index) {
        E removed = elements.remove(index);
        if (removed instanceof PropertyObservable o && o.getContainingList() == this) {
            o.setContainingList(null);
        }
        plain.remove(index);
        modCount++;
        fireChanged();
        return removed;
    }

    @Override
    public E set(int index, E element) {
        adopt(element);
        E old = elements.set(index, element);
        if (old instanceof PropertyObservable o && o.getContainingList() == this) {
            o.setContainingList(null);
        }
        plain.set(index, unwrap.apply(element));
        fireChanged();
        return old;
    }

    private void adopt(E element) {
        if (element instanceof PropertyObservable o) {
            o.setParent(owner);
            o.setContainingList(this);
        }
    }

    private void fireChanged() {
        owner.firePropertyChange(PropertyObservable.CHANGED, null, this);
    }
}
