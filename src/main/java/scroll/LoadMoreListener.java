package scroll;

public interface LoadMoreListener {
    void onLoadMore();
}
