package c3;

import i3.f_2;
import i3.h_2;

import j3.i_2;

public abstract class c_2 implements e_2 {
    private h_2 d;

    /**
     * {@inheritDoc}
     */
    @Override
    public h_2 a(b_2 action) {
        // Lazily creates one h_2 and returns that same instance for every action.
        if (d == null) {
            d = new h_2();
        }
        return d;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void b(b_2 action, f_2 packet) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void c(b_2 action, j3.a_2 event, j3.h_2 trigger) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public i_2 f(b_2 action, e3.a_2 input, j3.a_2 event) {
        return new j3.e_2();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void j(b_2 action, j3.a_2 event) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void k(b_2 action, f_2 packet) {
        // The packet is cast to h_2, so any other f_2 type throws ClassCastException.
        action.h(new i3.i_2((h_2) packet));
    }
}
