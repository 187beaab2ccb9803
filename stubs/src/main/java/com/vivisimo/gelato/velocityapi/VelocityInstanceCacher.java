// Stand-in for the maker's gelato library: hands out handles onto the engine instances of the stand-in engine.
package com.vivisimo.gelato.velocityapi;

public class VelocityInstanceCacher {

    public VelocityInstance getVelocityInstance(VelocityInstanceKey key) {
        return new VelocityInstance(key);
    }

    public VelocityInstance getVelocityInstance(String url, String username, String password) {
        return getVelocityInstance(new VelocityInstanceKey(url, username, password));
    }
}
