package videoplayer.hd_videoplayer.video.player.hd_video_player.appData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HDvp_TheUtility {

    public static String humanReadableDate(long millis) {
        // Month name and field order follow the device locale; a new formatter is made on each
        // call.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * MediaStore's duration column as text, in milliseconds: "3725000" gives "01:02:05" and
     * "65000" gives "01:05". An unset or unreadable duration gives an empty text.
     */
    public static String parseTimeFromMilliseconds(String millis) {
        long totalSeconds;
        try {
            // Sub-second parts are dropped, so "1999" gives "00:01"; null or non-numeric text
            // throws and gives an empty text.
            totalSeconds = Long.parseLong(millis) / 1000;
        } catch (NumberFormatException e) {
            return "";
        }
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        // Hours show only when nonzero; minutes always wrap at 60.
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * With si the unit steps by 1000 (kB, MB, ...), else by 1024 (KiB, MiB, ...).
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Below one unit there is no prefix: 999 gives "999 B", and with si false so does 1023.
        if (bytes < unit) {
            return bytes + " B";
        }
        // The exponent picks the prefix: 1536 bytes with si false gives 1 and "1.5 KiB"; 1,500,000
        // with si gives 2 and "1.5 MB".
        int exponent = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exponent - 1) + (si ? "" : "i");
        // Locale.US keeps the decimal point a dot on every device.
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exponent), prefix);
    }
}
