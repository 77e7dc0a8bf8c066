<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>F3 gateway - binding lookup</title></head>
<body>
<h1>Binding lookup</h1>
<p><a href="index.do">server</a></p>
<form id="f">
    <label>SIM / device number / plate <input name="value"></label>
    <button>look up (key 1)</button>
</form>
<pre id="answer"></pre>
<script>
document.getElementById('f').onsubmit = function (e) {
    e.preventDefault();
    fetch('serverInfo.do', {method: 'POST', body: new URLSearchParams({key: 1, value: this.elements['value'].value})})
        .then(function (r) { return r.text(); })
        .then(function (t) { document.getElementById('answer').textContent = JSON.stringify(JSON.parse(t), null, 2); });
};
</script>
</body>
</html>
