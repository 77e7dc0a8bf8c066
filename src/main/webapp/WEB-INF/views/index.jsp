<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>F3 gateway - server</title></head>
<body>
<h1>F3 gateway - server</h1>
<p><a href="bind.do">binding lookup</a> | <a href="analysis.do">protocol analyser</a> |
    <a href="t809lookup.do">T809 查岗</a> | <a href="t809SuperviseAlarm.do">T809 督办</a> |
    <a href="t809DealAlarm.do">T809 督办应答</a> | <a href="loginOut.do">logout</a></p>

<h2>Server info</h2>
<button onclick="send(0)">refresh (key 0)</button>
<button onclick="send(4)">clear status cache (key 4)</button>
<button onclick="send(99)">reload registry (key 99)</button>
<button onclick="send(25)">FTP listing (key 25)</button>
<button onclick="send(2)">restart server (key 2)</button>
<button onclick="send(3)">restart server + cluster (key 3)</button>
<form onsubmit="send(6, this.deviceKey.value); return false;">
    <label>device key <input name="deviceKey"></label> <button>drop device (key 6)</button>
</form>

<h2>Device command</h2>
<form id="cmd" onsubmit="return false;">
    <label>deviceId <input name="deviceId"></label>
    <label>mobile <input name="mobile"></label><br>
    <label>peripheralID <input name="peripheralID" value="0x01"></label>
    <label>dataMsgLen <input name="dataMsgLen" value="1"></label>
    <label>paramItemId <input name="paramItemId" value="0x0001"></label><br>
    <label>video ip <input name="ip" value="127.0.0.1"></label>
    <label>port <input name="port" value="7000"></label>
    <label>channel <input name="channel" value="1"></label>
    <label>type <input name="type" value="0"></label>
    <label>control <input name="control" value="0"></label>
    <label>closeVideoType <input name="closeVideoType" value="0"></label>
    <label>starmType <input name="starmType" value="0"></label><br>
    <button onclick="command(7)">live video 0x9101 (key 7)</button>
    <button onclick="command(8)">video control 0x9102 (key 8)</button>
    <button onclick="command(13)">0x8900 (key 13)</button>
    <button onclick="command(14)">0x8900 sensor (key 14)</button>
    <button onclick="command(15)">query parameter 0x8106 (key 15)</button>
    <button onclick="command(20)">driver info 0x8702 (key 20)</button>
</form>

<h2>Answer</h2>
<pre id="answer"></pre>

<h2>Raw-frame watch</h2>
<form onsubmit="watch(this); return false;">
    <label>device number <input name="deviceNumber"></label>
    <label>mobile <input name="mobile"></label>
    <label>plate <input name="plateNumber"></label>
    <button>watch</button> <span id="watchState"></span>
</form>
<pre id="frames"></pre>

<script>
function send(key, value) {
    var params = {key: key};
    if (value !== undefined) { params.value = value; }
    fetch('serverInfo.do', {method: 'POST', body: new URLSearchParams(params)})
        .then(function (r) { return r.text(); })
        .then(function (t) {
            try { t = JSON.stringify(JSON.parse(t), null, 2); } catch (e) { }
            document.getElementById('answer').textContent = t;
        });
}
function command(key) {
    var value = {};
    new FormData(document.getElementById('cmd')).forEach(function (v, k) { value[k] = v; });
    send(key, JSON.stringify(value));
}
// A minimal STOMP client over the plain WebSocket endpoint.
var ws;
function watch(form) {
    var filter = {};
    ['deviceNumber', 'mobile', 'plateNumber'].forEach(function (n) {
        if (form[n].value.trim()) { filter[n] = form[n].value.trim(); }
    });
    if (ws) { ws.close(); }
    ws = new WebSocket(location.origin.replace(/^http/, 'ws') + '${pageContext.request.contextPath}/websocket.do');
    ws.onopen = function () { ws.send('CONNECT\naccept-version:1.2\nhost:' + location.hostname + '\n\n\0'); };
    ws.onmessage = function (e) {
        var frame = e.data, command = frame.substring(0, frame.indexOf('\n'));
        if (command === 'CONNECTED') {
            ws.send('SUBSCRIBE\nid:0\ndestination:/user/t808Msg\n\n\0');
            ws.send('SEND\ndestination:/app/t808Msg\n\n' + JSON.stringify(filter) + '\0');
            document.getElementById('watchState').textContent = 'watching ' + JSON.stringify(filter);
        } else if (command === 'MESSAGE') {
            document.getElementById('frames').textContent +=
                frame.substring(frame.indexOf('\n\n') + 2).replace(/\0$/, '') + '\n';
        } else {
            document.getElementById('watchState').textContent = frame;
        }
    };
    ws.onclose = function () { document.getElementById('watchState').textContent += ' (closed)'; };
}
send(0);
</script>
</body>
</html>
