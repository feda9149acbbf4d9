package brinetec.net;

public class ResponseListener extends brinetec.base.Element {
}
