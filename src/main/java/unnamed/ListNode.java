/*
 * Doubly linked list node; the constructor takes next before prev.
 */
package unnamed;

public final class ListNode {
    public Object value;
    public ListNode next;
    public ListNode prev;

    public ListNode(Object v, ListNode n, ListNode p) {
        this.value = v;
        this.next = n;
        this.prev = p;
    }
}
