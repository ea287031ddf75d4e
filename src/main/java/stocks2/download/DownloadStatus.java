/*
 * States a download can be in, from NotStarted through Running to Cancelled, Failed or Succeeded.
 */
package stocks2.download;

public enum DownloadStatus
{
	NotStarted, Waiting, Running, Cancelled, Failed, Succeeded
}
