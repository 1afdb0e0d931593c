package ApplicationFramework.UserInterface.Toolkit.Desktop.Awt;

import ApplicationFramework.UserInterface.Toolkit.Core.Render.PageSize;

import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;

/**
 * Controls the preparation and execution of printing for the desktop window.
 */
interface PrintController
{
	/**
	 * Handles a print request for the given window.
	 *
	 * @param surface The window.
	 * @param commandId The command identifier.
	 * @param pageSize The page size.
	 * @param pageCount The number of pages.
	 * @return The outcome of the request.
	 */
	public abstract boolean handlePrintRequest(Window surface, String commandId, PageSize pageSize, int pageCount);

	/**
	 * Returns the page format.
	 *
	 * @return The page format.
	 */
	public abstract PageFormat getPageFormat();

	/**
	 * Prints the given pages.
	 *
	 * @param pages The pages to print.
	 * @throws PrinterException When printing fails.
	 */
	public abstract void print(Pageable pages) throws PrinterException;
}
