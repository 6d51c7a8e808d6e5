/*
 * Doubly linked list built around one sentinel node: the sentinel's next is the first element and
 * its prev the last, and an empty list is the sentinel linked to itself, so inserting and
 * unlinking need no end-of-list null checks. Every insert goes through insertAfter and every
 * removal through unlink, which keep the public size in step with the links.
 */
package unnamed;

public final class CircularList {
    private ListNode sentinel = new ListNode(null, null, null);
    /**
     * Public, but it should change only through insertAfter and unlink, because findNode uses it
     * for both the bounds check and the walk length.
     */
    public int size = 0;

    public CircularList() {
        this.sentinel.prev = this.sentinel;
        this.sentinel.next = this.sentinel;
    }

    /**
     * Inserts before the sentinel, which is the tail, exactly as addLast does, so get(0) is the
     * oldest element still held.
     */
    public final void add(Object o) {
        insertAfter(o, this.sentinel);
    }

    public final void addLast(Object o) {
        insertAfter(o, this.sentinel);
    }

    /**
     * Unlinks only the first matching element and returns false if none matches; a null argument
     * matches null values, any other object is matched with equals.
     */
    public final boolean remove(Object o) {
        if (o == null) {
            for (ListNode p = this.sentinel.next; p != this.sentinel; p = p.next) {
                if (p.value == null) {
                    unlink(p);
                    return true;
                }
            }
        } else {
            for (ListNode p = this.sentinel.next; p != this.sentinel; p = p.next) {
                if (o.equals(p.value)) {
                    unlink(p);
                    return true;
                }
            }
        }
        return false;
    }

    public final Object get(int index) {
        return this.findNode(index).value;
    }

    public final Object removeAt(int index) {
        ListNode current = this.findNode(index);
        unlink(current);
        return current.value;
    }

    private ListNode findNode(int index) {
        if (index < 0 || index >= this.size)
            throw new IndexOutOfBoundsException(new StringBuffer().append("Index: ").append(
                    index).append(", Size: ").append(this.size).toString());
        ListNode node = this.sentinel;
        // Walks the shorter way: with size 10, index 3 takes 4 next steps from the sentinel, while
        // index 7 takes 10 - 7 = 3 prev steps (9, 8, 7).
        if (index < this.size >> 1) {
            for (int i = 0; i <= index; i++)
                node = node.next;
        } else {
            for (int i = this.size; i > index; i--)
                node = node.prev;
        }
        return node;
    }

    // links the new node in just before sen
    private ListNode insertAfter(Object v, ListNode sen) {
        ListNode node;

        (node = new ListNode(v, sen, sen.prev)).prev.next = node;
        node.next.prev = node;
        this.size++;
        return node;
    }

    private void unlink(ListNode node) {
        if (node == this.sentinel)
            System.out.println("No Such Element");
        node.prev.next = node.next;
        node.next.prev = node.prev;
        this.size--;
    }
}
