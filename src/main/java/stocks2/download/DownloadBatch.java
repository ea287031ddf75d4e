package stocks2.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Raw-typed result holder. PartialDiffReport reads valuesByKey as a map from date int to price.
 */
public final class DownloadBatch
{
	public final Download job;
	public final Map valuesByKey;
	public final List pending;

	public DownloadBatch(final Download downloadJob)
	{
		valuesByKey = new HashMap();
		pending = new ArrayList();
		job = downloadJob;
	}
}
