/*
 * A package-private class with no members and no behaviour.
 */
package com.melverix.wifimouse.HD.widget;

class EmptyStub {
}
