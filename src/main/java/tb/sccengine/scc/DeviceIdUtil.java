/*
 * Gives the app a device ID that lasts across launches: a random UUID written once to a file named
 * INSTALLATION in the app's files directory, then read back. getDeviceID is synchronized and
 * caches the result in a static field, so only the first call in a process touches the file.
 */
package tb.sccengine.scc;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class DeviceIdUtil
{
    private static final String INSTALLATION_FILE_NAME = "INSTALLATION";
    private static String cachedDeviceId;

    public static synchronized String getDeviceID(Context context)
    {
        if (cachedDeviceId == null)
        {
            File installationFile = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
            try
            {
                String deviceId = null;
                // Only a missing file is written; an existing one is reused so the ID stays the
                // same.
                if (!installationFile.exists())
                    writeInstallationFile(installationFile);
                deviceId = readInstallationFile(installationFile);
                cachedDeviceId = deviceId;
            }
            catch (Exception e)
            {
                // I/O failures are rethrown unchecked, and the cache stays null so a later call
                // tries again.
                throw new RuntimeException(e);
            }
        }
        return cachedDeviceId;
    }

    private static String readInstallationFile(File file)
            throws IOException
    {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int)randomAccessFile.length()];
        randomAccessFile.readFully(bytes);
        randomAccessFile.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File file)
            throws IOException
    {
        FileOutputStream outputStream = new FileOutputStream(file);
        outputStream.write(UUID.randomUUID().toString().getBytes());
        outputStream.close();
    }
}
