package c3;

import i3.f_2;

/**
 * Callback that receives a packet produced by an action.
 */
public interface b_2 {
    void h(f_2 packet);
}
