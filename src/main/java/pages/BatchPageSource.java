package pages;

import jobs.PrintJobList;

/** Pages of a submitted job, after the service made them printable. */
public class BatchPageSource implements PageSource {
    private final PrintJobList jobs;

    public BatchPageSource(PrintJobList jobs) {
        this.jobs = jobs;
    }

    @Override
    public int getPageCount() {
        return jobs == null ? 0 : jobs.size();
    }

    @Override
    public String getPagePath(int index) {
        return jobs.get(index).path;
    }
}
