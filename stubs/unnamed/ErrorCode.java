// Stand-in for OkHttp's internal http2 ErrorCode: only the constant the dead DispatchedTask kinds 4-5
// and SwitchTask kind 7 use.
package unnamed;

public enum ErrorCode {
    PROTOCOL_ERROR
}
