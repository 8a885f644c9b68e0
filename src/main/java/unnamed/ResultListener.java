package unnamed;

public interface ResultListener {
	void onResult(CursorUtils result);
}
