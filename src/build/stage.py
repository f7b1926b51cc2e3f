#!/usr/bin/env python3
"""Works out which sources the build can compile now (staging).

Makes R with aapt, compiles src/main/java, stubs/android-libs/java and R with javac, leaves out
every file that has an error and compiles again, until what is left compiles. Prints how many
compile and the files left out with their first errors (in a report file). Safe to run several
at once: it works in a temporary folder.

  stage.py            check only
  stage.py --write    also write src/build/sources-out.txt, which the pom reads
  stage.py --why TEXT print the report lines of the files whose path contains TEXT
Needs one `mvn -q generate-sources` beforehand (unpacked AARs under target/aar).
"""
import os, re, shutil, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
os.chdir(root)
tmp = tempfile.mkdtemp(prefix='stage-')
cp_file = 'target/stage-cp.txt'
if not os.path.exists(cp_file):
    subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.includeScope=compile',
                    '-Dmdep.outputFile=' + cp_file], check=True, stdout=subprocess.DEVNULL)
cp = ':'.join(p for p in open(cp_file).read().strip().split(':') if not p.endswith('.aar'))
cp = 'target/classes:' + cp

# R, as the pom's aapt call makes it
pom = open('pom.xml').read()
extra = re.search(r'<arg value="(com\.dream\.lib:[^"]+)"/>', pom).group(1)
libres = sorted(os.path.join('target/aar/main', d, 'res') for d in os.listdir('target/aar/main')
                if os.path.isdir(os.path.join('target/aar/main', d, 'res')))
rdir = os.path.join(tmp, 'r')
os.makedirs(rdir)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
       '-S', 'src/main/res']
for d in libres:
    cmd += ['-S', d]
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', rdir, '--extra-packages', extra]
r = subprocess.run(cmd, capture_output=True, text=True)
good = 'target/stage-r-last-good'
if r.returncode == 0:
    shutil.rmtree(good, ignore_errors=True)
    shutil.copytree(rdir, good)
else:
    print('aapt FAILED (using the last good R):\n' + r.stderr[-4000:], file=sys.stderr)
    rdir = good

def sources(d):
    out = []
    for base, _, files in os.walk(d):
        out += [os.path.join(base, f) for f in files if f.endswith('.java')]
    return sorted(out)

main = sources('src/main/java')
others = sources('stubs/android-libs/java') + sources(rdir)
out, report = set(), {}
err_re = re.compile(r'^(\S+\.java):(\d+): error: (.*)$')
while True:
    files = [f for f in main + others if f not in out]
    with open(os.path.join(tmp, 'files.txt'), 'w') as fh:
        fh.write('\n'.join(files))
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '100000',
                        '-XDshould-stop.ifError=FLOW', '-d', os.path.join(tmp, 'classes'), '-cp', cp,
                        '@' + os.path.join(tmp, 'files.txt')], capture_output=True, text=True)
    bad = {}
    lines = r.stderr.splitlines()
    for i, line in enumerate(lines):
        m = err_re.match(line)
        if m:
            detail = ''
            for nxt in lines[i + 1:i + 4]:
                if nxt.strip().startswith(('symbol:', 'location:')):
                    detail += ' | ' + nxt.strip()
            bad.setdefault(os.path.normpath(m.group(1)), []).append(m.group(2) + ': ' + m.group(3) + detail)
    if r.returncode == 0 or not bad:
        if r.returncode != 0:
            sys.exit('javac failed:\n' + r.stderr[-3000:])
        break
    for f, errs in bad.items():
        out.add(f)
        report[f] = errs

first = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', '6bee82e', 'src/main/java'],
                           capture_output=True, text=True).stdout.split())
rep = os.path.join(tmp, 'report.txt')
with open(rep, 'w') as fh:
    for f in sorted(out):
        fh.write(f + ('' if f in first else '   (NOT a first-commit file)') + '\n')
        for e in report[f][:20]:
            fh.write('    ' + e + '\n')
os.makedirs('target', exist_ok=True)
if '--write' in sys.argv:
    with open('src/build/sources-out.txt', 'w') as fh:
        for f in sorted(out):
            for base in ('src/main/java/', 'stubs/android-libs/java/'):
                if f.startswith(base):
                    fh.write(f[len(base):] + '\n')
    shutil.copy(rep, 'target/stage-report.txt')
if '--why' in sys.argv:
    key = sys.argv[sys.argv.index('--why') + 1]
    show = False
    for line in open(rep):
        if not line.startswith('    '):
            show = key in line
        if show:
            print(line, end='')
print('%d of %d sources compile; %d left out; report: %s' % (
    len(main) + len(others) - len(out), len(main) + len(others), len(out), rep))
for f in sorted(out):
    if f not in first:
        print('  added file left out: ' + f)
shutil.rmtree(os.path.join(tmp, 'classes'), ignore_errors=True)
