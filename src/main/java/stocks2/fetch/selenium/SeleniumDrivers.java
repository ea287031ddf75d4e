package stocks2.fetch.selenium;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.openqa.selenium.WebDriver;

/**
 * Browser sessions opened by downloads. They are kept for reuse and quit when the program shuts
 * down.
 */
public final class SeleniumDrivers
{
	public static final List<WebDriver> drivers = new CopyOnWriteArrayList<>();

	private SeleniumDrivers()
	{
	}
}
