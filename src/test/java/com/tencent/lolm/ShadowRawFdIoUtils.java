package com.tencent.lolm;

import java.io.FileDescriptor;

import libcore.io.IoUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIoUtils;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host shim (robolectric.properties): ParcelFileDescriptor.detachFd reaches IoUtils.acquireRawFd,
 * which needs the fd owner tags of Android's FileDescriptor that the JVM's lacks. Here it takes
 * the raw descriptor out of the FileDescriptor, leaving that invalid, as on a device.
 */
@Implements(IoUtils.class)
public class ShadowRawFdIoUtils extends ShadowIoUtils {
    @Implementation
    protected static int acquireRawFd(FileDescriptor fd) {
        int raw = ReflectionHelpers.getField(fd, "fd");
        ReflectionHelpers.setField(fd, "fd", -1);
        return raw;
    }
}
