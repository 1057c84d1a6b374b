package unnamed;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background threads for network jobs, and the native side's text charset. */
public abstract class IoSupport {
    public static final Charset charset = Charset.forName("EUC-KR");
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);
}
