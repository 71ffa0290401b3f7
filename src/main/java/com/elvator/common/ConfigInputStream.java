/*
 * Reads a serialized Config while matching each class descriptor in the stream to the local class,
 * so files written with other class versions still load.
 */
package com.elvator.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

final class ConfigInputStream extends ObjectInputStream {
    private boolean first = true;

    ConfigInputStream(InputStream in) throws IOException {
        super(in);
    }

    // The first descriptor is always resolved against Config; a differing serialVersionUID takes the local descriptor
    @Override
    protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
        ObjectStreamClass osc = super.readClassDescriptor();
        String name = osc.getName();
        Class<?> localClass = first ? Config.class : Class.forName(name);
        first = false;
        // lookup returns null for classes that are not serializable, and in that case the stream's
        // own descriptor is kept.
        ObjectStreamClass localOsc = ObjectStreamClass.lookup(localClass);
        if (localOsc == null) {
            return osc;
        }
        if (localOsc.getSerialVersionUID() == osc.getSerialVersionUID()) {
            return osc;
        }
        // Returning the local descriptor avoids the InvalidClassException that a serialVersionUID
        // mismatch would otherwise raise.
        return localOsc;
    }
}
