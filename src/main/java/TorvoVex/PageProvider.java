/*
 * Single callback for handing over further page cursors; ParallelPageProvider queues each cursor
 * until takePages collects it.
 */
package TorvoVex;

/**
 * Takes the cursors of further pages to fetch.
 */
public interface PageProvider {
	void addPage(String cursor);
}
