/* Stand-in for the maker's io.toro.coder.core bundle: a list property of a model observable. */
package io.toro.coder.core.databind.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.Realm;

/**
 * The observables of a list property of a plain model object. Every change is written through to
 * the plain list, makes the owner the parent of an added element and fires "changed" on the owner
 * (and so up to the root) with this list as the new value. An element knows the list it is in
 * ({@link PropertyObservable#getContainingList()}), so deleting needs only the element. It is also a
 * data binding list (viewers follow it), in a realm that is current on every thread.
 */
public class ObservableList<E> extends org.eclipse.core.databinding.observable.list.ObservableList<E> {

    private static final Realm ANY_THREAD = new Realm() {
        @Override
        public boolean isCurrent() {
            return true;
        }
    };

    private final PropertyObservable owner;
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
        super(ANY_THREAD, new ArrayList<>(), null);
        this.owner = owner;
        this.plain = (List<Object>) plain;
        this.unwrap = unwrap;
        for (P p : plain) {
            E e = wrap.apply(p);
            adopt(e);
            wrappedList.add(e);
        }
    }

    public PropertyObservable getOwner() {
        return owner;
    }

    @Override
    public boolean add(E element) {
        add(size(), element);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> added) {
        added.forEach(this::add);
        return !added.isEmpty();
    }

    @Override
    public void add(int index, E element) {
        adopt(element);
        wrappedList.add(index, element);
        plain.add(index, unwrap.apply(element));
        fireListChange(Diffs.createListDiff(Diffs.createListDiffEntry(index, true, element)));
        fireChanged();
    }

    @Override
    public boolean remove(Object element) {
        int index = indexOf(element);
        if (index >= 0) {
            remove(index);
        }
        return index >= 0;
    }

    @Override
    public E remove(int index) {
        E removed = wrappedList.remove(index);
        if (removed instanceof PropertyObservable o && o.getContainingList() == this) {
            o.setContainingList(null);
        }
        plain.remove(index);
        fireListChange(Diffs.createListDiff(Diffs.createListDiffEntry(index, false, removed)));
        fireChanged();
        return removed;
    }

    @Override
    public void clear() {
        while (!isEmpty()) {
            remove(size() - 1);
        }
    }

    @Override
    public E set(int index, E element) {
        adopt(element);
        E old = wrappedList.set(index, element);
        if (old instanceof PropertyObservable o && o.getContainingList() == this) {
            o.setContainingList(null);
        }
        plain.set(index, unwrap.apply(element));
        fireListChange(Diffs.createListDiff(Diffs.createListDiffEntry(index, false, old),
                Diffs.createListDiffEntry(index, true, element)));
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
