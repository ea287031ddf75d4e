package stocks2.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Result holder: valuesByKey maps date int to price; pending is raw-typed.
 */
public final class DownloadBatch
{
	public final Download job;
	public final Map<Integer, Double> valuesByKey;
	public final List pending;

	public DownloadBatch(final Download downloadJob)
	{
		valuesByKey = new HashMap<>();
		pending = new ArrayList();
		job = downloadJob;
	}
}
