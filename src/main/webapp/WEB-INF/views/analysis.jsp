<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>F3 gateway - protocol analyser</title></head>
<body>
<h1>Protocol analyser</h1>
<p><a href="index.do">server</a></p>
<form id="f">
    <select name="deviceType">
        <option value="1">1 T808 (F3 sensors)</option>
        <option value="2" selected>2 T808</option>
        <option value="3">3 KKS</option>
        <option value="4">4 TH</option>
        <option value="5">5 BSJ</option>
        <option value="6">6 T809</option>
    </select><br>
    <textarea name="value" rows="6" cols="100" placeholder="hex frame, e.g. 7E 02 00 ... 7E"></textarea><br>
    <button>analyse</button>
</form>
<p id="answer"></p>
<table border="1" id="rows"></table>
<script>
document.getElementById('f').onsubmit = function (e) {
    e.preventDefault();
    fetch('analysis.do', {method: 'POST', body: new URLSearchParams(new FormData(this))})
        .then(function (r) { return r.text(); })
        .then(function (t) {
            var answer = JSON.parse(t), table = document.getElementById('rows');
            table.innerHTML = '';
            document.getElementById('answer').textContent = answer.result === false ? answer.message : '';
            if (answer.result === false) { return; }
            var head = table.insertRow();
            ['name', 'length', 'hex', 'dataValue', 'desc'].forEach(function (c) { head.insertCell().textContent = c; });
            JSON.parse(answer.message).forEach(function (row) {
                var tr = table.insertRow();
                if (row.colspan === 0) {
                    var cell = tr.insertCell();
                    cell.colSpan = 5;
                    cell.textContent = row.name;
                    cell.style.fontWeight = 'bold';
                    return;
                }
                [row.name, row.length, row.hex, row.dataValue, row.desc].forEach(function (v) {
                    tr.insertCell().textContent = v === undefined || v === null ? '' : v;
                });
            });
        });
};
</script>
</body>
</html>
