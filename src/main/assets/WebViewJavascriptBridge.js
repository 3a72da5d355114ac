/*
 * The page side of the bridge. Native runs this script when a page has loaded.
 * A page calls native with WebViewJavascriptBridge.callHandler(functionName, data, onSuccess, onFail):
 * the data goes to window.ZNJSBridge.invoke(functionName, json) as one JSON object holding the
 * data's own keys beside successCallbackId and failCallbackId. Native answers by running
 * WebViewJavascriptBridge._handleMessageFromNative(message), where message is the JSON text
 * {"state": true or false, "responseId": one of the two ids, "responseData": JSON text}.
 * Failure data is {"errCode": number, "errMsg": text}.
 * Written without line comments and percent signs, as it runs through a javascript: URL.
 */
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var callbacks = {};
    var uniqueId = 1;

    function callHandler(functionName, data, onSuccess, onFail) {
        var message = {};
        var key;
        if (data) {
            for (key in data) {
                if (Object.prototype.hasOwnProperty.call(data, key)) {
                    message[key] = data[key];
                }
            }
        }
        var id = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
        message.successCallbackId = id + '_success';
        message.failCallbackId = id + '_fail';
        callbacks[message.successCallbackId] = {fn: onSuccess, pair: message.failCallbackId};
        callbacks[message.failCallbackId] = {fn: onFail, pair: message.successCallbackId};
        window.ZNJSBridge.invoke(functionName, JSON.stringify(message));
    }

    function _handleMessageFromNative(messageJSON) {
        var message = typeof messageJSON === 'string' ? JSON.parse(messageJSON) : messageJSON;
        var entry = callbacks[message.responseId];
        if (!entry) {
            return;
        }
        delete callbacks[message.responseId];
        delete callbacks[entry.pair];
        var data = message.responseData;
        if (typeof data === 'string' && data.length > 0) {
            data = JSON.parse(data);
        }
        if (typeof entry.fn === 'function') {
            entry.fn(data);
        }
    }

    window.WebViewJavascriptBridge = {
        callHandler: callHandler,
        _handleMessageFromNative: _handleMessageFromNative
    };
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady', false, false);
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
