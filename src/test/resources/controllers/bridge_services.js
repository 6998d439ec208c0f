// Shows a card whose fields report what the global functions gave; the argument picks the case.
module.exports = function BridgeServices(arg) {
    var fields = [];

    function show(count) {
        for (var i = 0; i < count; i++) {
            fields.push(fieldFactory.createInstance({id: "out" + i, type: "text", value: "waiting " + arg}));
        }
        var card = _createCard("default");
        card.setFields(fields);
        _display(card, "default");
    }

    function report(callback) {
        return {onSuccess: callback, onFail: callback};
    }

    // A POST with headers and body, then a GET of what the server stored of it.
    function ping(field, api) {
        _httpRequest(requestOptions({
            type: "POST", url: api + "api/ping", data: JSON.stringify({bridge: arg}),
            headers: {"Authorization": "Basic YWxpY2U6d29uZGVybGFuZA==", "X-Bridge": arg}
        }), report(function (posted) {
            _httpRequest(requestOptions({url: api + "api/ping", headers: {"Accept": "application/json"}}), report(function (pings) {
                var last = JSON.parse(pings).pop();
                field.value = posted + " " + last.headers["x-bridge"] + " " + JSON.stringify(last.body) + " " + last.headers["x-psh-lang"];
            }));
        }));
    }

    this.platformInit = function () {
        var api = JSON.parse(_info()).api;
        if (arg == "http") {
            show(3);
            ping(fields[0], api);
            _httpRequest(requestOptions({type: "POST", url: api + "api/ping", data: "{}"}), report(function (error) {
                fields[1].value = "status " + JSON.parse(error)[0];
            }));
            _httpRequest(requestOptions({url: "http://127.0.0.1:1/"}), report(function (error) {
                fields[2].value = "unreachable " + JSON.parse(error)[0];
            }));
        }
        if (arg == "lang") {
            setLang("fr");
            show(1);
            ping(fields[0], api);
        }
        if (arg == "require") {
            show(2);
            var moment = require("commonjs/moment/moment");
            require("commonjs/moment/locale/de");
            require("commonjs/moment/locale/fr");
            var jjv = require("commonjs/jjv")();
            jjv.addSchema("n", {type: "object", properties: {n: {type: "number"}}, required: ["n"]});
            var minimatch = require("commonjs/minimatch");
            var module = require("_design/app/bridge_module");
            fields[0].value = [
                moment.utc("2020-01-15").locale("de").format("dddd, D. MMMM YYYY"),
                moment.utc("2020-01-15").locale("fr").format("dddd D MMMM YYYY"),
                jjv.validate("n", {n: 1}) === null && jjv.validate("n", {n: "x"}) !== null,
                minimatch("src/a.js", "**/*.js") && !minimatch("src/a.ts", "**/*.js"),
                JSON.stringify(require("commonjs/LodashJs").chunk([1, 2, 3], 2)),
                typeof require("session"),
                module.name,
                module === require("_design/app/bridge_module")
            ].join("|");
            fields[1].value = module.stamp;
        }
        if (arg == "timers") {
            show(1);
            var log = [];
            var note = function (text) {
                log.push(text);
                fields[0].value = log.join(" ");
            };
            setTimeout(function () {
                note("A");
            }, 50);
            clearTimeout(setTimeout(function () {
                note("B");
            }, 100));
            // A poll that schedules itself, stopped from outside.
            var ticks = 0, tick;
            var poll = function () {
                ticks++;
                tick = setTimeout(poll, 20);
            };
            tick = setTimeout(poll, 20);
            setTimeout(function () {
                clearTimeout(tick);
                var stopped = ticks;
                setTimeout(function () {
                    note(ticks == stopped ? "stopped" : "still polling");
                }, 200);
            }, 150);
            note("scheduled");
        }
        if (arg == "info") {
            show(1);
            var info = JSON.parse(_info());
            fields[0].value = info.name + " " + info.pass + " " + info.api;
        }
        if (arg.indexOf("uri ") == 0) {
            show(1);
            fields[0].value = "opened " + navigateToExternalUri(arg.substring(4));
        }
        if (arg == "console") {
            show(1);
            console.info("bridge console info");
            console.error({bridge: "object", n: 2});
            fields[0].value = "logged";
        }
    };
};
